/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package com.faceunity.ui.entity;

public class FaceBeautyFilterBean_$$ExternalSynthetic0 {
}
