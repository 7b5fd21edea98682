// Run by gmavenplus at generate-sources: Maven puts no AAR on a class path, so each AAR's classes
// go into target/classes (test-scope ones into target/test-classes); aapt then writes R for the
// app and for the AARs' packages, and packs the resources and assets into the apk that
// Robolectric reads.
import groovy.ant.AntBuilder

def ant = new AntBuilder()
ant.project.buildListeners.each { it.messageOutputLevel = 1 }
def target = project.build.directory
def base = project.basedir.path
def resDirs = ["$base/src/main/res"]
def packages = []
project.artifacts.findAll { it.type == 'aar' }.each { aar ->
	def dir = new File(target, "aar/$aar.artifactId")
	ant.unzip(src: aar.file, dest: dir)
	def classes = aar.scope == 'test' ? project.build.testOutputDirectory : project.build.outputDirectory
	ant.unzip(dest: classes) { fileset(dir: dir, includes: 'classes.jar,libs/*.jar') }
	if (aar.scope != 'test' && new File(dir, 'res').exists()) {
		resDirs << "$dir/res"
		packages << (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
	}
}
def gen = "$target/generated-sources/aapt"
new File(gen).mkdirs()
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--extra-packages', packages.join(':'),
		'-J', gen, '-M', "$base/src/main/AndroidManifest.xml", '-A', "$base/src/main/assets",
		'-I', '/usr/share/android-framework-res/framework-res.apk', '-F', "$target/app-res.apk"]
resDirs.each { cmd += ['-S', it] }
def aapt = cmd.execute()
aapt.waitForProcessOutput(System.out, System.err)
if (aapt.exitValue() != 0) throw new RuntimeException('aapt failed')
def config = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = "android_resource_apk=$target/app-res.apk\nandroid_merged_manifest=$base/src/main/AndroidManifest.xml\n"
project.addCompileSourceRoot(gen)
project.addCompileSourceRoot("$base/stubs/src")
