/*
 * Declares a Binder subclass that adds no fields or methods of its own.
 */
package app.vpn2;

import android.os.Binder;

public final class LocalBinder extends Binder {}
