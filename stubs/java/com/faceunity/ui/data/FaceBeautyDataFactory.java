// Working replacement for the FaceUnity beauty UI's FaceBeautyDataFactory: only its type is used (a call screen's push holder takes it and ignores it).
package com.faceunity.ui.data;

public class FaceBeautyDataFactory {
}
