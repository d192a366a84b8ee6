/*
 * Stand-in: org.keplerproject.luajava (LuaJava) is not served by any registry. This is a small
 * facade over LuaJ 3.0.1 (org.luaj.vm2) holding only the members this app calls.
 */
package org.keplerproject.luajava;

import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;

/** A Lua value (a global, a function passed to Java, a result) held on the Java side. */
public class LuaObject {

    private final LuaValue value;

    LuaObject(LuaValue value) {
        this.value = value;
    }

    LuaValue getValue() {
        return value;
    }

    /**
     * Calls this value with the given arguments (Java objects are passed as userdata, strings,
     * numbers and booleans as Lua values) and gives nres results converted back to Java:
     * numbers as Double, strings as String, booleans as Boolean, userdata as the Java object,
     * nil as null and anything else as a LuaObject.
     */
    public Object[] call(Object[] args, int nres) throws LuaException {
        final LuaValue[] luaArgs = new LuaValue[args == null ? 0 : args.length];
        for (int i = 0; i < luaArgs.length; i++) {
            luaArgs[i] = LuaState.toLua(args[i]);
        }
        final Varargs results;
        try {
            results = value.invoke(LuaValue.varargsOf(luaArgs));
        } catch (LuaError e) {
            throw new LuaException(e.getMessage());
        }
        final Object[] ret = new Object[Math.max(nres, 0)];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = LuaState.toJava(results.arg(i + 1));
        }
        return ret;
    }

    @Override
    public String toString() {
        return value.tojstring();
    }
}
