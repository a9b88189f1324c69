/*
 * Enum of three card type constants: welcome, horizontal and vertical.
 */
package com.ixvoza.smarttips.enums;

public enum CardTypeEnum {
    TYPE_WELCOME, TYPE_HORIZONTAL, TYPE_VERTICAL
}
