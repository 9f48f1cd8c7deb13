/*
 * An empty FileProvider subclass, usable as its own distinct provider class.
 */
package com.draravik.base.update;

import androidx.core.content.FileProvider;

public class UpdateApkFileProvider extends FileProvider {
}
