/*
 * Overlay states of the zoom screen: touch dots, a zoom-in prompt and a zoom-out prompt.
 */
package com.ixvoza.smarttips.enums;

public enum ZoomingEventEnum {
    DOT, ZOOM_IN, ZOOM_OUT
}
