package com.uc.plugin;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import java.util.zip.CRC32;

/**
 * Reads a plugin package after its leading format byte (1, checked by PluginInstaller). The body
 * is big-endian, as DataInputStream reads it:
 * <pre>
 *   int    entry count (at least 1)
 *   per entry:
 *     UTF  relative file name ('/' separated)
 *     int  data length
 *     byte[length] data
 *     int  CRC-32 of the data
 * </pre>
 * and nothing after the last entry. A package that breaks any of these rules is refused as a
 * whole: verify() only checks it, verify(File) also extracts the entries under the target
 * directory, and on a refusal removes the files it had written.
 */
final class PackageVerifier
{
  private final InputStream in;
  private final Context context;

  PackageVerifier(InputStream paramInputStream, Context paramContext)
  {
    this.in = paramInputStream;
    this.context = paramContext;
  }

  final boolean verify()
  {
    return read(null);
  }

  final boolean verify(File targetDir)
  {
    if (targetDir == null)
      return false;
    if (!targetDir.exists() && !targetDir.mkdirs())
      return false;
    return read(targetDir);
  }

  private boolean read(File targetDir)
  {
    Vector written = new Vector();
    boolean ok = false;
    try
    {
      DataInputStream dis = new DataInputStream(this.in);
      int count = dis.readInt();
      if (count > 0)
      {
        ok = true;
        for (int i = 0; i < count && ok; i++)
          ok = readEntry(dis, targetDir, written);
        // The last entry must end the package.
        if (ok && dis.read() != -1)
          ok = false;
      }
    }
    catch (IOException localIOException)
    {
      ok = false;
    }
    if (!ok)
    {
      for (int i = 0; i < written.size(); i++)
        ((File) written.get(i)).delete();
    }
    return ok;
  }

  private static boolean readEntry(DataInputStream dis, File targetDir, Vector written) throws IOException
  {
    String name = dis.readUTF();
    int length = dis.readInt();
    if (length < 0)
      return false;
    CRC32 crc = new CRC32();
    FileOutputStream out = null;
    File file = null;
    try
    {
      if (targetDir != null)
      {
        file = new File(targetDir, name);
        String dirPath = targetDir.getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(dirPath))
          return false;
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs())
          return false;
        out = new FileOutputStream(file);
        written.add(file);
      }
      byte[] buffer = new byte[8192];
      int left = length;
      while (left > 0)
      {
        int n = dis.read(buffer, 0, Math.min(buffer.length, left));
        if (n < 0)
          return false;
        crc.update(buffer, 0, n);
        if (out != null)
          out.write(buffer, 0, n);
        left -= n;
      }
    }
    finally
    {
      if (out != null)
        out.close();
    }
    int expected = dis.readInt();
    return (int) crc.getValue() == expected;
  }
}
