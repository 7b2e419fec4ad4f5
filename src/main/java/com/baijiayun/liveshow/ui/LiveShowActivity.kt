/*
 * The activity builds a RouterViewModel scoped to itself and gives it a LiveRoom made from the
 * Intent extras. It then connects the router's LiveData signals to dialogs, fragments and the gift
 * views, and only after that starts entering the room. The room screen's LiveShowRoomViewModel is
 * created only once entering succeeds. Until then that field stays null, so the lifecycle
 * forwarding and the gift-end callback go through safe calls. onDestroy drops the pending enter
 * subscription and quits the room.
 */
package com.baijiayun.liveshow.ui

import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.livebase.base.BaseViewModelFactory
import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livecore.LiveRoom
import com.baijiayun.liveshow.ui.databinding.BjyShowActivityLiveShowBinding
import com.baijiayun.liveuibase.liveshow.coupon.CouponDialogFragment
import com.baijiayun.liveuibase.liveshow.coupon.CouponListFragment
import com.baijiayun.liveuibase.liveshow.reward.RewardDialogFragment
import com.baijiayun.liveuibase.liveshow.reward.RewardTaskListFragment
import com.baijiayun.liveuibase.liveshow.shop.ShopContainerFragment
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * The viewer's live room: enters the room named by the Intent extras and joins every screen to the router.
 */
class LiveShowActivity : AppCompatActivity() {

    /**
     * These are the Intent extra keys. The room id is read as a long that defaults to 0, and the
     * user type must be the name of an LPUserType constant.
     */
    companion object {
        const val EXTRA_SERVER_URL = "server_url"
        const val EXTRA_ROOM_ID = "room_id"
        const val EXTRA_USER_NUMBER = "user_number"
        const val EXTRA_USER_NAME = "user_name"
        const val EXTRA_USER_TYPE = "user_type"
    }

    private lateinit var binding: BjyShowActivityLiveShowBinding
    private lateinit var routerViewModel: RouterViewModel
    /**
     * Holds null until enterRoom succeeds in onRoomEntered, so every use of it is a safe call.
     */
    private var liveShowRoomViewModel: LiveShowRoomViewModel? = null
    private var disposableOfEnter: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = BjyShowActivityLiveShowBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // ViewModelProvider returns the instance already stored for this activity, if there is
        // one. BasePadFragment asks the same store through requireActivity(), so the fragments
        // share this router.
        routerViewModel = ViewModelProvider(this, BaseViewModelFactory { RouterViewModel() })[RouterViewModel::class.java]
        // A missing user type falls back to Student. A name that matches no constant makes valueOf
        // throw IllegalArgumentException, which stops onCreate.
        routerViewModel.liveRoom = LiveRoom(applicationContext, intent.getStringExtra(EXTRA_SERVER_URL),
            intent.getLongExtra(EXTRA_ROOM_ID, 0), intent.getStringExtra(EXTRA_USER_NUMBER),
            intent.getStringExtra(EXTRA_USER_NAME),
            LPConstants.LPUserType.valueOf(intent.getStringExtra(EXTRA_USER_TYPE) ?: LPConstants.LPUserType.Student.name))
        binding.couponIv.setOnClickListener { CouponListFragment.newInstance().show(supportFragmentManager, "CouponListFragment") }
        binding.rewardIv.setOnClickListener { RewardTaskListFragment.newInstance().show(supportFragmentManager, "RewardTaskListFragment") }
        observeRouter()
        // The result is moved to the main thread because onRoomEntered touches views and fragment
        // transactions. On failure, the throwable's message is shown as a toast.
        disposableOfEnter = routerViewModel.liveRoom.enterRoom()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onRoomEntered() }, { toast(it.message) })
    }

    private fun onRoomEntered() {
        // The factory hands the router to the new model. The provider keeps this instance in the
        // activity's store.
        val viewModel = ViewModelProvider(this, BaseViewModelFactory { LiveShowRoomViewModel(routerViewModel) })[LiveShowRoomViewModel::class.java]
        viewModel.showToastMessage.observe(this) { toast(getString(it)) }
        // The class may have started before this user came in; later signals keep it up to date.
        routerViewModel.isClassStarted.value = routerViewModel.liveRoom.isClassStarted
        // Subscribing comes after isClassStarted is seeded, so the model starts from the room's
        // current state.
        viewModel.subscribe()
        liveShowRoomViewModel = viewModel
        // This runs from an asynchronous callback, possibly after the state was saved, so it uses
        // commitAllowingStateLoss instead of commit.
        supportFragmentManager.beginTransaction().replace(binding.couponContainer.id, CouponDialogFragment.newInstance()).commitAllowingStateLoss()
    }

    private fun observeRouter() {
        routerViewModel.actionShowToast.observe(this) { toast(it) }
        routerViewModel.showRewardDialog.observe(this) {
            RewardDialogFragment.newInstance(it).show(supportFragmentManager, "RewardDialogFragment")
        }
        routerViewModel.action2CouponList.observe(this) {
            // The Boolean chooses the argument: true passes 0 and false passes 1.
            CouponListFragment.newInstance(if (it) 0 else 1).show(supportFragmentManager, "CouponListFragment")
        }
        routerViewModel.action2ProductList.observe(this) { showShop(it) }
        // When visible, a new shop fragment is shown without a product list. When hidden, whatever
        // fragment sits in shopContainer is removed, and nothing happens if the container is
        // empty.
        routerViewModel.actionProductVisible.observe(this) { visible ->
            if (visible) {
                showShop(null)
            } else {
                supportFragmentManager.findFragmentById(binding.shopContainer.id)?.let {
                    supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
                }
            }
        }
        routerViewModel.actionLiveGiftSend.observe(this) {
            // When the animation ends, the room model is told, if it exists by then.
            binding.giftView.play(it) { liveShowRoomViewModel?.giftAnimationEnd() }
        }
        routerViewModel.actionMessageGift.observe(this) {
            // Each gift message adds its own TextView and removes it 3000 ms later, so several can
            // be on screen together.
            val giftTv = TextView(this).apply { text = "${it.senderName} 送出 ${it.imgUrl}" }
            binding.giftContainer.addView(giftTv)
            giftTv.postDelayed({ binding.giftContainer.removeView(giftTv) }, 3000)
        }
    }

    /**
     * A null list leaves the fragment without arguments. Otherwise the list goes in as a
     * Serializable under PRODUCT_LIST. Each call replaces the fragment in shopContainer.
     */
    private fun showShop(products: ArrayList<*>?) {
        val fragment = ShopContainerFragment()
        if (products != null) {
            fragment.arguments = Bundle().apply { putSerializable(ShopContainerFragment.PRODUCT_LIST, products) }
        }
        supportFragmentManager.beginTransaction().replace(binding.shopContainer.id, fragment).commitAllowingStateLoss()
    }

    private fun toast(text: String?) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
    }

    override fun onResume() {
        super.onResume()
        liveShowRoomViewModel?.onResume()
    }

    override fun onPause() {
        super.onPause()
        liveShowRoomViewModel?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing first stops a late enter result from calling onRoomEntered on a destroyed
        // activity. Only then is the room quit.
        disposableOfEnter?.dispose()
        routerViewModel.liveRoom.quitRoom()
    }
}
