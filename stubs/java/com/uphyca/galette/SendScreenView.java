// Stand-in for Galette's @SendScreenView (its build-time weaving is not rebuilt): a marker only,
// no screen view is sent.
package com.uphyca.galette;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface SendScreenView {
    String screenName();
}
