/*
 * Declares an empty class with no properties, constructor parameters or methods.
 */
package com.lanvifen.draveto.model

class FinalConfirm
