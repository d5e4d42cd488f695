// Android build steps that plain Maven lacks. gmavenplus runs this script in the
// generate-sources phase, with `project` and `log` bound. It:
//  1. unpacks every .aar dependency into target/aars/ and puts its classes.jar (plus any
//     libs/*.jar) on the compile and test class paths in place of the .aar;
//  2. installs Debian's aapt and framework-res.apk (its -I) if missing;
//     AAR values lose android:lStar (API 31), which that API-29 table lacks;
//  3. runs aapt over src/main/res and every AAR's res/ into target/aapt/resources.ap_ (the
//     "binary resources" Robolectric loads), with ids fixed by a public.xml derived from the
//     app's checked-in R.java, if there is one;
//  4. checks that R.java agrees with the ids aapt assigned (the build fails otherwise), or
//     writes the app's R class from aapt's R.txt when there is no checked-in R.java;
//  5. writes an R class for every AAR package: the names in the AAR's R.txt, with the ids
//     of the merged table.
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import java.util.zip.ZipFile

def props = project.properties
def appPackage = props['app.package']
def target = new File(project.build.directory)
def aarRoot = new File(target, 'aars')
def aaptDir = new File(target, 'aapt')
def genR = new File(props['gen.r'])
def stagedSrc = new File(props['staged.src'])
def resDir = new File(project.basedir, 'src/main/res')
def assetsDir = new File(project.basedir, 'src/main/assets')
def manifest = new File(project.basedir, 'src/main/AndroidManifest.xml')

def run = { List cmd ->
    def p = new ProcessBuilder(cmd.collect { it.toString() }).redirectErrorStream(true).start()
    def out = p.inputStream.text
    [p.waitFor(), out]
}

// ---------------------------------------------------------------- 1. AARs on the class path
// gmavenplus:execute asks Maven to resolve the 'test' scope, so project.artifacts holds every
// dependency. Maven keeps these Artifact objects for the rest of the build: setting an AAR's file
// to its classes.jar and its handler to one that is "added to the class path" changes the class
// path that kotlinc, javac and surefire get afterwards.
def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.addedToClasspath = true
jarHandler.language = 'java'
def libs = []        // [pkg:, dir:, manifest:] of each AAR
def extraJars = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(aarRoot, "${a.groupId}/${a.artifactId}-${a.version}")
    def stamp = new File(dir, '.unpacked')
    if (!stamp.exists() || stamp.lastModified() < a.file.lastModified()) {
        dir.deleteDir()
        new ZipFile(a.file).withCloseable { z ->
            z.entries().findAll { !it.directory }.each { e ->
                def n = e.name
                if (n in ['classes.jar', 'R.txt', 'AndroidManifest.xml'] || n.startsWith('res/')
                        || (n.startsWith('libs/') && n.endsWith('.jar'))) {
                    def f = new File(dir, n)
                    f.parentFile.mkdirs()
                    f.withOutputStream { it << z.getInputStream(e) }
                    // aapt 1 does not know the <id name="x"/> shorthand that aapt2 accepts
                    if (n ==~ /res\/values[^\/]*\/.*\.xml/ && f.text.contains('android:lStar')) {
                        f.text = f.text.replaceAll(/\s*<attr name="android:lStar"\s*\/>/, '')
                    }
                    if (n ==~ /res\/values[^\/]*\/.*\.xml/ && f.text.contains('<id ')) {
                        f.text = f.text.replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                    }
                }
            }
        }
        stamp.text = a.file.path
    }
    def aarManifest = new File(dir, 'AndroidManifest.xml').text
    libs << [pkg: (aarManifest =~ /package="([^"]+)"/)[0][1], dir: dir, manifest: aarManifest]
    a.file = new File(dir, 'classes.jar')
    a.artifactHandler = jarHandler
    new File(dir, 'libs').listFiles({ f -> f.name.endsWith('.jar') } as FileFilter)?.each { j ->
        def x = new DefaultArtifact(a.groupId, "${a.artifactId}-libs-${j.name - '.jar'}", a.version,
                a.scope, 'jar', null, jarHandler)
        x.file = j
        x.resolved = true
        extraJars << x
    }
}
if (extraJars) {
    project.setResolvedArtifacts(new LinkedHashSet(project.artifacts + extraJars))
}
log.info("android: ${libs.size()} AARs unpacked to ${aarRoot}, their classes.jar put on the class path")

// ---------------------------------------------------------------- 2. aapt and framework resources
if (run(['sh', '-c', 'command -v aapt'])[0] != 0) {
    log.info('android: aapt not found, installing Debian package aapt')
    def (rc, out) = run(['sh', '-c', 'export DEBIAN_FRONTEND=noninteractive; ' +
            'apt-get update -qq && apt-get install -y -qq aapt'])
    if (rc != 0) throw new IllegalStateException("apt-get install aapt failed:\n" + out)
}
def frameworkApk = new File('/usr/share/android-framework-res/framework-res.apk')
aaptDir.mkdirs()
if (!frameworkApk.exists()) {
    def (rc, out) = run(['sh', '-c', 'export DEBIAN_FRONTEND=noninteractive; apt-get update -qq && apt-get install -y -qq android-framework-res'])
    if (rc != 0) throw new IllegalStateException("apt-get install android-framework-res failed:\n" + out)
}
// ---------------------------------------------------------------- 3. manifest, public ids, aapt
// Manifest used by aapt and Robolectric: the app's, plus the <activity> entries of the AARs
// (ui-test-manifest declares the ComponentActivity that createComposeRule() launches).
def activities = libs.collectMany { l ->
    (l.manifest =~ /(?s)<activity\b[^>]*?(\/>|>.*?<\/activity>)/).collect { m ->
        m[0].replaceAll(/android:name="\.([^"]+)"/, "android:name=\"${l.pkg}.\$1\"")
    }
}
def mergedManifest = new File(aaptDir, 'AndroidManifest.xml')
mergedManifest.text = manifest.text.replaceFirst('</application>',
        (activities.collect { '    ' + it + '\n' }.join('') + '  </application>').replace('$', '\\$'))

// The app's R.java is a checked-in source (ids that code also uses as numbers). Its fields
// (but styleable's, which are array indexes, not resources) become <public> declarations, so
// aapt assigns exactly those ids.
def parseRJava = { File f ->
    def ids = [:]
    def type = null
    f.eachLine { line ->
        def c = line =~ /class\s+(\w+)\s*\{/
        if (c && c[0][1] != 'R') type = c[0][1]
        def m = line =~ /int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;/
        if (m && type && type != 'styleable') ids[type + '/' + m[0][1]] = Long.decode(m[0][2]).intValue()
    }
    ids
}
def appRJava = new File(stagedSrc, appPackage.replace('.', '/') + '/R.java')
def given = appRJava.exists() ? parseRJava(appRJava) : [:]
def publicDir = new File(aaptDir, 'public-res/values')
publicDir.mkdirs()
new File(publicDir, 'public.xml').text = '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' +
        given.collect { k, v ->
            def (t, n) = k.split('/')
            String.format('  <public type="%s" name="%s" id="0x%08x"/>%n', t, n, v)
        }.join('') + '</resources>\n'

// aapt's -I table is API 29: attributes and flag names of later APIs are left out of the copy
// that aapt reads (Robolectric reads the full merged manifest above).
def aaptManifest = new File(aaptDir, 'aapt-manifest/AndroidManifest.xml')
aaptManifest.parentFile.mkdirs()
aaptManifest.text = mergedManifest.text
        .replaceAll(/\s+android:dataExtractionRules="[^"]*"/, '')
        .replaceAll(/\s+android:foregroundServiceType="[^"]*"/, '')

def rOut = new File(aaptDir, 'r')
rOut.deleteDir()
rOut.mkdirs()
def cmd = ['aapt', 'package', '-f', '--auto-add-overlay',
           '-M', aaptManifest, '-I', frameworkApk,
           '-S', publicDir.parentFile]
if (resDir.exists()) cmd += ['-S', resDir]
libs.each { l -> if (new File(l.dir, 'res').exists()) cmd += ['-S', new File(l.dir, 'res')] }
if (assetsDir.exists()) cmd += ['-A', assetsDir]
cmd += ['-F', new File(aaptDir, 'resources.ap_'), '-J', rOut, '--output-text-symbols', rOut]
def (rc, out) = run(cmd)
if (rc != 0) throw new IllegalStateException("aapt failed (${rc}):\n${out}\ncommand: ${cmd.join(' ')}")
if (out.trim()) log.warn(out.trim())

// ---------------------------------------------------------------- 4. check R.java, write R classes
def symbols = [:]     // "type/name" -> R.txt line
new File(rOut, 'R.txt').eachLine { line ->
    def p = line.split(' ', 4)
    symbols[p[1] + '/' + p[2]] = line
}
if (appRJava.exists()) {
    def bad = given.findAll { k, v ->
        def line = symbols[k]
        line == null || (line.split(' ')[0] == 'int' && Long.decode(line.split(' ')[3]).intValue() != v)
    }
    if (bad) throw new IllegalStateException("${appRJava} does not match the resources aapt built: " +
            bad.collect { k, v -> "${k}=${String.format('0x%08x', v)} vs ${symbols[k] ?: 'absent'}" }.join(', '))
    log.info("android: ${given.size()} ids of ${appRJava.name} match resources.ap_")
}

def writeR = { String pkg, Collection<String> lines ->
    def byType = new TreeMap<String, List<String>>()
    lines.each { line ->
        def p = line.split(' ', 4)
        def decl = p[0] == 'int[]' ? "public static final int[] ${p[2]} = ${p[3]};"
                                   : "public static final int ${p[2]} = ${p[3]};"
        byType.computeIfAbsent(p[1]) { [] } << decl
    }
    def f = new File(genR, pkg.replace('.', '/') + '/R.java')
    f.parentFile.mkdirs()
    f.text = "// generated by scripts/android.groovy from target/aapt/r/R.txt\npackage ${pkg};\n\n" +
            "public final class R {\n" + byType.collect { t, decls ->
        "  public static final class ${t} {\n" + decls.collect { '    ' + it + '\n' }.join('') + '  }\n'
    }.join('') + '}\n'
}
genR.deleteDir()
libs.findAll { it.pkg != appPackage }.groupBy { it.pkg }.each { pkg, ls ->
    def names = ls.collectMany { l ->
        def rtxt = new File(l.dir, 'R.txt')
        rtxt.exists() ? rtxt.readLines().findAll { it.trim() }.collect { ln ->
            def p = ln.split(' ', 4); p[1] + '/' + p[2] } : []
    } as Set
    def lost = names.findAll { !symbols.containsKey(it) }
    if (lost) log.debug("android: ${pkg}: R.txt names absent from the merged table: ${lost}")
    if (names) writeR(pkg, names.collect { symbols[it] }.findAll { it != null })
}
if (!appRJava.exists()) writeR(appPackage, symbols.values())   // no checked-in R.java: generate it
project.addCompileSourceRoot(genR.path)
log.info("android: resources.ap_ and R classes written (${aaptDir}, ${genR})")
