/*
 * Picks permission names by platform version: on Android 13 (TIRAMISU) and later, image reads use
 * READ_MEDIA_IMAGES, and earlier versions use READ_EXTERNAL_STORAGE. hasStoragePermission counts
 * 13 and later as granted without asking; below that it checks write-storage on G.context.
 */
package app.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import com.garvero.components.G;

public class Permissions {

  public static String cameraPermission() {
    return Manifest.permission.CAMERA;
  }

  public static String readMediaPermission() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
      return Manifest.permission.READ_MEDIA_IMAGES;
    return Manifest.permission.READ_EXTERNAL_STORAGE;
  }

  public static String writeStoragePermission() {
    return Manifest.permission.WRITE_EXTERNAL_STORAGE;
  }

  public static boolean hasStoragePermission() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            || (G.context.checkSelfPermission(writeStoragePermission())
            == PackageManager.PERMISSION_GRANTED);
  }
}
