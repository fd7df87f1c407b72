package net.dalmevia.android.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public final class MailSender {
  private MailSender() {}

  /** Opens a chooser of the mail apps with the mail filled in; the file goes along unless its path is empty. */
  public static void send(final Context context, final String pickerTitle, final String[] addresses,
      final String subject, final String body, final String filePath) {
    final Intent mail = new Intent(Intent.ACTION_SEND)
        .setType("message/rfc822")
        .putExtra(Intent.EXTRA_EMAIL, addresses)
        .putExtra(Intent.EXTRA_SUBJECT, subject)
        .putExtra(Intent.EXTRA_TEXT, body);
    if (!filePath.isEmpty()) mail.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
    context.startActivity(Intent.createChooser(mail, pickerTitle));
  }
}
