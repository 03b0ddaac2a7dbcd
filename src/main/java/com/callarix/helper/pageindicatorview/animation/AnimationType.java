/*
 * Nine animation types, NONE included, declared as plain constants.
 */
package com.callarix.helper.pageindicatorview.animation;

public enum AnimationType {
    NONE, COLOR, SCALE, WORM, SLIDE, FILL, THIN_WORM, DROP, SWAP
}
