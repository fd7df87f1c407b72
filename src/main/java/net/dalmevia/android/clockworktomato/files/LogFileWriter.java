package net.dalmevia.android.clockworktomato.files;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class LogFileWriter {
  private LogFileWriter() {}

  /** Writes text to the file at path, making its folders; false when it can't. */
  public static boolean write(final String path, final String text) {
    final File file = new File(path);
    file.getParentFile().mkdirs();
    try (OutputStream out = new FileOutputStream(file)) {
      out.write(text.getBytes(StandardCharsets.UTF_8));
      return true;
    } catch (IOException e) {
      return false;
    }
  }
}
