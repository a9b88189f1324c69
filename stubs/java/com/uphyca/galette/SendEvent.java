// Stand-in for Galette's @SendEvent (its build-time weaving is not rebuilt): a marker only, no
// event is sent.
package com.uphyca.galette;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface SendEvent {
    String category();

    String action();
}
