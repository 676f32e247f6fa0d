/*
 * Declares a class with no fields, constructors or methods of its own.
 */
package com.yuntongxun.plugin.login.pcenter;

public class PictureGalleryActivity {
}
