/*
 * Inherits all AndroidX FileProvider behaviour unchanged, under its own class name.
 */
package com.syrario.utils;

import androidx.core.content.FileProvider;

public class APKFileProvider extends FileProvider {
}
