/*
 * Shows a ShopFragment inside this fragment each time its view is created. The child is created
 * once and reused; it receives this fragment's product list argument in a new Bundle and the live
 * room from the base class's routerViewModel before it is shown through the child fragment
 * manager.
 */
package com.baijiayun.liveuibase.liveshow.shop;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BasePadFragment;

public class ShopContainerFragment extends BasePadFragment {
    public static final String PRODUCT_LIST = "product_list";
    private ShopFragment shopFragment;

    @Override
    public int getLayoutId() {
        return R.layout.bjy_base_shop_container_layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (shopFragment == null) {
            shopFragment = new ShopFragment();
        }
        if(getArguments() != null){
            Bundle bundle = new Bundle();
            bundle.putSerializable(PRODUCT_LIST, getArguments().getSerializable(PRODUCT_LIST));
            shopFragment.setArguments(bundle);
            // The key is cleared from this fragment's own arguments once it has been copied to the
            // child.
            getArguments().remove(PRODUCT_LIST);
        }
        shopFragment.setLiveRoom(routerViewModel.liveRoom);
        // A kept child is still added when only this view is created again; it shows itself then.
        if (!shopFragment.isAdded()) {
            shopFragment.show(getChildFragmentManager(),"ShopFragment");
        }
    }
}
