/*
 * Stand-in: org.keplerproject.luajava (LuaJava) is not served by any registry. This is a small
 * facade over LuaJ 3.0.1 (org.luaj.vm2) holding only the members this app calls.
 */
package org.keplerproject.luajava;

public final class LuaStateFactory {

    private LuaStateFactory() {
    }

    /** A new state with only the compiler and the luajava library, as LuaJava gives it. */
    public static LuaState newLuaState() {
        return new LuaState();
    }
}
