/*
 * A FileProvider subclass that adds nothing, giving the module its own provider class.
 */
package com.lanvifen.user.core;

import androidx.core.content.FileProvider;

public class UserFileProvider extends FileProvider {
}
