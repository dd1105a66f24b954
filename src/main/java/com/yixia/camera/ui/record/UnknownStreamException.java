/*
 * A checked exception with no members beyond its serial version id.
 */
package com.yixia.camera.ui.record;

public class UnknownStreamException extends Exception {

    private static final long serialVersionUID = 6910304461954479568L;
}
