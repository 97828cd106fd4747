/*
 * Stand-in for the flash plugin package (flash.upp) that the program downloads when a page needs the
 * flash plugin, which is outside code that can't be had. build() compiles the plain plugin of
 * stubs/flashplugin (com.uc.plugins.flash.FlashPlugin and Info) with the JDK's compiler against the
 * test class path, puts the classes in flash.apk (a jar of class files: on the JVM they stand for the
 * dex file a device loads) and packs it in the format PackageVerifier reads: byte 1, int entry count,
 * per entry a UTF relative name, int length, the data and the int CRC-32 of the data. Nothing is kept
 * in git but the sources; serve the bytes with LocalWebServer (any folder) to have them downloaded.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.zip.CRC32;
import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

public final class FlashPackage {
    private FlashPackage() {
    }

    /** The package holding flash.apk made from stubs/flashplugin. */
    public static byte[] build() throws IOException {
        return pack(new String[] {"flash.apk"}, new byte[][] {pluginJar(new File("stubs/flashplugin"))});
    }

    /** Packs the entries in the plugin package format. */
    public static byte[] pack(String[] names, byte[][] data) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(1);
        out.writeInt(names.length);
        for (int i = 0; i < names.length; i++) {
            CRC32 crc = new CRC32();
            crc.update(data[i]);
            out.writeUTF(names[i]);
            out.writeInt(data[i].length);
            out.write(data[i]);
            out.writeInt((int) crc.getValue());
        }
        out.flush();
        return bytes.toByteArray();
    }

    /** The version that the plugin's Info states, once read (Info is compiled on the first call only). */
    private static String version;

    /** The version that the plugin's Info states (what the program reads from the installed plugin). */
    public static synchronized String version() throws IOException {
        if (version != null) {
            return version;
        }
        URL[] classes = {compile(new File("stubs/flashplugin/com/uc/plugins/flash/Info.java")).toURI().toURL()};
        try (URLClassLoader loader = new URLClassLoader(classes, FlashPackage.class.getClassLoader())) {
            version = (String) loader.loadClass("com.uc.plugins.flash.Info").getMethod("getVersion").invoke(null);
            return version;
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
    }

    /** Compiles the sources under src and returns a jar of the classes. */
    static byte[] pluginJar(File src) throws IOException {
        File classes = compile(src);
        List<File> compiled = new ArrayList<>();
        collect(classes, ".class", compiled);
        ByteArrayOutputStream jar = new ByteArrayOutputStream();
        try (JarOutputStream out = new JarOutputStream(jar)) {
            for (File f : compiled) {
                out.putNextEntry(new JarEntry(classes.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/')));
                out.write(Files.readAllBytes(f.toPath()));
                out.closeEntry();
            }
        }
        return jar.toByteArray();
    }

    /** Compiles the sources under src (a folder or one file) into a new folder. */
    private static File compile(File src) throws IOException {
        File classes = Files.createTempDirectory("flashplugin").toFile();
        List<String> args = new ArrayList<>(List.of("-nowarn", "-d", classes.getPath(), "-cp", System.getProperty("java.class.path")));
        List<File> sources = new ArrayList<>();
        collect(src, ".java", sources);
        for (File f : sources) {
            args.add(f.getPath());
        }
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        if (javac.run(null, null, null, args.toArray(new String[0])) != 0) {
            throw new IOException("the stand-in plugin does not compile");
        }
        return classes;
    }

    private static void collect(File dir, String suffix, List<File> out) {
        File[] files = dir.isDirectory() ? dir.listFiles() : new File[] {dir};
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isDirectory()) {
                collect(files[i], suffix, out);
            } else if (files[i].getName().endsWith(suffix)) {
                out.add(files[i]);
            }
        }
    }
}
