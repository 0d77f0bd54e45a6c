// Resolves the roots' whole graph with Maven's own resolver, keeps the highest version asked for of
// each library, follows Gradle module metadata to the Android (else JVM) variant, and unpacks every
// AAR's classes and every jar into target/classes; each AAR's res, manifest and R.txt go to
// target/libs/<library>, rewritten where Debian's aapt (v1) can't read them. target/libs/aapt-args
// names those res folders and the packages whose R classes aapt is to write.
import groovy.json.JsonSlurper
import java.util.zip.ZipFile
import java.util.zip.ZipInputStream
import org.apache.maven.artifact.versioning.ComparableVersion
import org.eclipse.aether.DefaultRepositorySystemSession
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.artifact.DefaultArtifact
import org.eclipse.aether.collection.CollectRequest
import org.eclipse.aether.graph.Dependency
import org.eclipse.aether.resolution.ArtifactRequest

def system = session.container.lookup(RepositorySystem)
def repoSession = new DefaultRepositorySystemSession(session.repositorySession)
repoSession.dependencyGraphTransformer = null // every version asked for stays in the graph
def repos = project.remoteProjectRepositories
def out = new File(project.build.outputDirectory)
def libs = new File(project.build.directory, 'libs')

def resolve = { String coords ->
  try {
    system.resolveArtifact(repoSession, new ArtifactRequest(new DefaultArtifact(coords), repos, null)).artifact.file
  } catch (Exception ignored) {
    null
  }
}

// Collects the graph of each root; a library published with Gradle module metadata whose variants
// live elsewhere (Kotlin multiplatform) is replaced by its Android, else JVM, variant.
def best = [:]
def redirected = [] as Set
def checked = [] as Set
def queue = roots.split(/\s+/).findAll { it } as List
def collected = [] as Set
while (queue) {
  while (queue) {
    def root = queue.remove(0)
    if (!collected.add(root)) continue
    def seen = [] as Set
    def walk
    walk = { node ->
      def a = node.artifact
      if (!seen.add("$a.groupId:$a.artifactId:$a.version")) return
      def ga = "$a.groupId:$a.artifactId"
      if (!best[ga] || new ComparableVersion(a.version) > new ComparableVersion(best[ga])) best[ga] = a.version
      node.children.each { walk(it) }
    }
    walk(system.collectDependencies(repoSession,
        new CollectRequest(new Dependency(new DefaultArtifact(root), 'runtime'), repos)).root)
  }
  best.each { ga, v ->
    if (!checked.add("$ga:$v")) return
    def module = resolve("$ga:module:$v")
    if (!module) return
    def variants = new JsonSlurper().parse(module).variants.findAll {
      it.'available-at' && it.attributes?.'org.gradle.usage' == 'java-runtime'
    }
    def variant = variants.find { it.attributes.'org.jetbrains.kotlin.platform.type' == 'androidJvm' } ?:
        variants.find { it.attributes.'org.jetbrains.kotlin.platform.type' == 'jvm' }
    if (variant) {
      def at = variant.'available-at'
      redirected << ga
      queue << "$at.group:$at.module:$at.version"
    }
  }
}

def unjar = { InputStream input ->
  new ZipInputStream(input).withCloseable { zip ->
    for (def e = zip.nextEntry; e != null; e = zip.nextEntry) {
      if (e.directory || e.name ==~ /(.*\/)?module-info\.class|META-INF\/.*\.(SF|RSA|DSA)/) continue
      def target = new File(out, e.name)
      target.parentFile.mkdirs()
      // Service files of several jars add up; anything else is one library's own.
      if (e.name.startsWith('META-INF/services/')) target << zip.readAllBytes() << '\n'
      else target.bytes = zip.readAllBytes()
    }
  }
}

// The rewrites that Debian's aapt (v1, framework API 29) needs.
def rewrite = { String path, String text ->
  if (path.contains('/values')) {
    text = text.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
    text = text.replaceAll(/(?s)(<declare-styleable.*?<\/declare-styleable>)/) { all, block ->
      block.replaceAll(/<attr [^>]*name="android:[^>]*>/) { String attr -> attr.replaceAll(/\s+format="[^"]*"/, '') }
    }
  } else {
    text = text.replace('"@id/', '"@+id/')
  }
  text
}

def packages = []
def args = []
best.each { ga, v ->
  if (ga in redirected) return
  def file = resolve("$ga:aar:$v") ?: resolve("$ga:jar:$v")
  if (!file) return
  if (!file.name.endsWith('.aar')) {
    file.withInputStream { unjar(it) }
    return
  }
  def dir = new File(libs, ga.replace(':', '-'))
  new ZipFile(file).withCloseable { zip ->
    zip.entries().each { e ->
      if (e.directory) return
      if (e.name == 'classes.jar' || e.name ==~ /libs\/.*\.jar/) {
        unjar(zip.getInputStream(e))
      } else if (e.name in ['AndroidManifest.xml', 'R.txt'] ||
          (e.name.startsWith('res/') && !(e.name ==~ /res\/[^\/]*-v([3-9]\d)(-[^\/]*)?\/.*/))) {
        def target = new File(dir, e.name)
        target.parentFile.mkdirs()
        def bytes = zip.getInputStream(e).readAllBytes()
        target.bytes = e.name.endsWith('.xml') && e.name.startsWith('res/') ?
            rewrite(e.name, new String(bytes, 'UTF-8')).getBytes('UTF-8') : bytes
      }
    }
  }
  if (new File(dir, 'res').directory) args << "-S $dir/res"
  def rTxt = new File(dir, 'R.txt')
  if (rTxt.file && rTxt.length() > 0) {
    packages << (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
  }
}
args << "--extra-packages ${packages.unique().join(':')}"
libs.mkdirs()
new File(libs, 'aapt-args').text = args.join('\n') + '\n'
log.info("Unpacked ${best.size() - redirected.size()} libraries: ${best.collect { k, v -> "$k:$v" }.join(', ')}")
