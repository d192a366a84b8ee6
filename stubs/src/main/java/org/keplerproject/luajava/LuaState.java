/*
 * Stand-in: org.keplerproject.luajava (LuaJava) is not served by any registry. This is a small
 * facade over LuaJ 3.0.1 (org.luaj.vm2) holding only the members this app calls.
 */
package org.keplerproject.luajava;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LoadState;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.compiler.LuaC;
import org.luaj.vm2.lib.PackageLib;
import org.luaj.vm2.lib.StringLib;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;
import org.luaj.vm2.lib.jse.CoerceLuaToJava;
import org.luaj.vm2.lib.jse.JseBaseLib;
import org.luaj.vm2.lib.jse.LuajavaLib;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Map;

/** A Lua state with a small value stack, as LuaJava's C-API style calls use it. */
public class LuaState {

    public static final int LUA_MULTRET = -1;
    public static final int LUA_ERRRUN = 2;
    public static final int LUA_ERRSYNTAX = 3;
    public static final int LUA_ERRFILE = 6;

    static {
        registerLuaObjectParameters();
    }

    private final Globals globals = new Globals();
    private final ArrayList<LuaValue> stack = new ArrayList<>();

    LuaState() {
        LoadState.install(globals);
        LuaC.install(globals);
        load(new LuajavaLib());
    }

    public void openBase() {
        globals.load(new JseBaseLib());
    }

    public void openString() {
        load(new StringLib());
    }

    public void openPackage() {
        globals.load(new PackageLib());
    }

    /**
     * LuaJ's libraries register themselves in package.loaded; when the package library is not
     * opened, a throwaway package table takes that entry, so no package global is left behind.
     */
    private void load(LuaValue library) {
        if (globals.get("package").isnil()) {
            final LuaTable packageTable = new LuaTable();
            packageTable.set("loaded", new LuaTable());
            globals.set("package", packageTable);
            globals.load(library);
            globals.set("package", LuaValue.NIL);
        } else {
            globals.load(library);
        }
    }

    /** Compiles the string and pushes the chunk, or pushes the error message. */
    public int LloadString(String s) {
        try {
            stack.add(globals.load(s, "=string"));
            return 0;
        } catch (LuaError e) {
            stack.add(LuaValue.valueOf(String.valueOf(e.getMessage())));
            return LUA_ERRSYNTAX;
        }
    }

    /** Compiles the file and pushes the chunk, or pushes the error message. */
    public int LloadFile(String fileName) {
        try (InputStream is = new FileInputStream(fileName)) {
            stack.add(globals.load(is, "@" + fileName, "bt", globals));
            return 0;
        } catch (IOException e) {
            stack.add(LuaValue.valueOf("cannot open " + fileName));
            return LUA_ERRFILE;
        } catch (LuaError e) {
            stack.add(LuaValue.valueOf(String.valueOf(e.getMessage())));
            return LUA_ERRSYNTAX;
        }
    }

    /** Compiles and runs the string; on an error its message is left on the stack. */
    public int LdoString(String s) {
        int ret = LloadString(s);
        if (ret == 0) {
            ret = pcall(0, LUA_MULTRET, 0);
        }
        return ret;
    }

    /**
     * Pops the function and its nargs arguments and calls it. On success pushes nresults results
     * (all of them for LUA_MULTRET); on an error pushes the message and gives LUA_ERRRUN.
     */
    public int pcall(int nargs, int nresults, int errFunc) {
        final int base = stack.size() - nargs - 1;
        final LuaValue function = stack.get(base);
        final LuaValue[] args = stack.subList(base + 1, stack.size()).toArray(new LuaValue[0]);
        stack.subList(base, stack.size()).clear();
        try {
            final Varargs results = function.invoke(LuaValue.varargsOf(args));
            final int n = nresults == LUA_MULTRET ? results.narg() : nresults;
            for (int i = 1; i <= n; i++) {
                stack.add(results.arg(i));
            }
            return 0;
        } catch (LuaError e) {
            stack.add(LuaValue.valueOf(String.valueOf(e.getMessage())));
            return LUA_ERRRUN;
        }
    }

    /** The string (or number as string) at the index (negative counts from the top), else null. */
    public String toString(int idx) {
        final int i = idx < 0 ? stack.size() + idx : idx - 1;
        if (i < 0 || i >= stack.size()) {
            return null;
        }
        final LuaValue v = stack.get(i);
        return v.isstring() ? v.tojstring() : null;
    }

    /** Pushes a Java object: strings, numbers and booleans as Lua values, others as userdata. */
    public void pushObjectValue(Object obj) throws LuaException {
        stack.add(toLua(obj));
    }

    /** Pops the top value into the global of that name. */
    public void setGlobal(String name) {
        globals.set(name, stack.remove(stack.size() - 1));
    }

    public LuaObject getLuaObject(String globalName) {
        return new LuaObject(globals.get(globalName));
    }

    public void close() {
        stack.clear();
    }

    static LuaValue toLua(Object obj) {
        if (obj instanceof LuaObject) {
            return ((LuaObject) obj).getValue();
        }
        return CoerceJavaToLua.coerce(obj);
    }

    static Object toJava(LuaValue v) {
        switch (v.type()) {
            case LuaValue.TNIL:
                return null;
            case LuaValue.TBOOLEAN:
                return v.toboolean();
            case LuaValue.TNUMBER:
                return v.todouble();
            case LuaValue.TSTRING:
                return v.tojstring();
            case LuaValue.TUSERDATA:
                return v.touserdata();
            default:
                return new LuaObject(v);
        }
    }

    /**
     * Lets scripts pass a Lua function or table to a Java method whose parameter is a LuaObject
     * (as LuaJava does): LuaJ's coercion table is package-private, so the coercion is added
     * through reflection and a proxy of its interface.
     */
    @SuppressWarnings("unchecked")
    private static void registerLuaObjectParameters() {
        try {
            final Class<?> coercion = Class.forName("org.luaj.vm2.lib.jse.CoerceLuaToJava$Coercion");
            final Object luaObjectCoercion = Proxy.newProxyInstance(coercion.getClassLoader(), new Class<?>[]{coercion},
                    (proxy, method, args) -> {
                        switch (method.getName()) {
                            case "score": {
                                final int type = ((LuaValue) args[0]).type();
                                // Functions and tables fit exactly; other values fit worse than
                                // a String or number overload of the same method.
                                return type == LuaValue.TFUNCTION || type == LuaValue.TTABLE ? 0 : 4;
                            }
                            case "coerce":
                                return ((LuaValue) args[0]).isnil() ? null : new LuaObject((LuaValue) args[0]);
                            case "hashCode":
                                return System.identityHashCode(proxy);
                            case "equals":
                                return proxy == args[0];
                            default:
                                return "LuaObjectCoercion";
                        }
                    });
            final Field field = CoerceLuaToJava.class.getDeclaredField("COERCIONS");
            field.setAccessible(true);
            ((Map<Object, Object>) field.get(null)).put(LuaObject.class, luaObjectCoercion);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
