// R.java per AAR package holds only that AAR's R.txt symbols.
// Run by gmavenplus-plugin in generate-sources (see pom.xml); makes AAR dependencies usable in a plain Maven build:
//  1. unpacks every resolved AAR (any scope) to target/aar/<groupId>.<artifactId>-<version>/
//  2. swaps the artifact's file for its classes.jar and gives it the 'jar' handler, so Maven puts it on the
//     compile/test class paths (Maven leaves type 'aar' off every class path)
//  3. rewrites aapt2-only idioms in the AAR's res/ that Debian's aapt (aapt1) rejects
//  4. runs aapt once over the app's and all AARs' res/: R.java for the app and every AAR package
//     (target/generated-sources/r, added as a source root) and target/aapt/resources.ap_ for Robolectric
import java.util.zip.ZipFile

def target = new File(project.build.directory)
def resDirs = [], libs = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(target, "aar/${a.groupId}.${a.artifactId}-${a.baseVersion}")
    def res = new File(dir, 'res')
    if (!dir.exists()) {
        new ZipFile(a.file).withCloseable { zip ->
            zip.entries().findAll { !it.directory }.each { e ->
                def f = new File(dir, e.name); f.parentFile.mkdirs()
                f.withOutputStream { it << zip.getInputStream(e) }
            }
        }
        if (res.directory) res.eachFileRecurse { f ->
            if (!f.name.endsWith('.xml')) return
            def t = f.text, u
            if (f.parentFile.name.startsWith('values'))
                u = t.replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                     .replaceAll(/<attr\b[^>]*\bname="android:[^>]*>/) { tag -> tag.replaceAll(/\s+format="[^"]*"/, '') }
            else
                u = t.replace('"@id/', '"@+id/')     // aapt1 rejects forward references to ids
            if (u != t) f.text = u
        }
    }
    a.file = new File(dir, 'classes.jar')
    a.artifactHandler = project.artifact.artifactHandler   // this project's 'jar' handler: addedToClasspath = true
    if (a.scope == 'test') return                          // test-only AARs (androidx.test:monitor): class path only
    if (res.directory) resDirs << res
    def m = new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/
    if (m.find() && new File(dir, 'R.txt').length() > 0) libs << [pkg: m.group(1), rtxt: new File(dir, 'R.txt')]
}

def base = project.basedir, gen = new File(target, 'generated-sources/r'), out = new File(target, 'aapt')
gen.mkdirs(); out.mkdirs()
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
           '-M', "$base/src/main/AndroidManifest.xml",
           '-I', '/usr/share/android-framework-res/framework-res.apk',
           '-S', "$base/src/main/res", '--extra-packages', 'com.baijiayun.liveshow.ui'] + resDirs.collectMany { ['-S', it.path] } +
          (new File(base, 'src/main/assets').directory ? ['-A', "$base/src/main/assets"] : []) +
          ['-J', gen.path, '--output-text-symbols', out.path, '-F', "$out/resources.ap_"]
new File(out, 'aapt-command.txt').text = cmd.join(' ') + '\n'
def p = new ProcessBuilder(cmd*.toString()).redirectErrorStream(true).start()
def log = p.inputStream.text
if (p.waitFor() != 0) throw new IllegalStateException('aapt failed:\n' + log)
// R.java per AAR package, holding only the symbols of its own R.txt, with the ids aapt gave them (out/R.txt)
def ids = [:]
new File(out, 'R.txt').eachLine { l -> def e = l.split(' ', 4); ids[e[1] + ' ' + e[2]] = e }
libs.unique { it.pkg }.each { lib ->
    def types = [:]
    lib.rtxt.eachLine { l ->
        def e = ids[l.split(' ', 4)[1..2].join(' ')]
        if (e) types.computeIfAbsent(e[1]) { [] } << "    public static final ${e[0]} ${e[2]} = ${e[3]};"
    }
    def f = new File(gen, lib.pkg.replace('.', '/') + '/R.java'); f.parentFile.mkdirs()
    f.text = "package ${lib.pkg};\n\npublic final class R {\n" +
             types.collect { t, fields -> "  public static final class $t {\n${fields.join('\n')}\n  }\n" }.join() + "}\n"
}
project.addCompileSourceRoot(gen.path)
