package com.dorlenex.hyadxopensdk.fileprovider;

import androidx.core.content.FileProvider;

/**
 * Hands downloaded APKs to the installer; its authority is the app's package name followed by
 * ".HyAdXOpenFileProvider". getUriForFile is FileProvider's.
 */
public class HyAdXOpenFileProvider extends FileProvider {
}
