/*
 * Stand-in: org.keplerproject.luajava (LuaJava) is not served by any registry. This is a small
 * facade over LuaJ 3.0.1 (org.luaj.vm2) holding only the members this app calls.
 */
package org.keplerproject.luajava;

public class LuaException extends Exception {

    public LuaException(String message) {
        super(message);
    }
}
