// Stand-in for LuaJava's org.keplerproject.luajava.LuaState (LuaJava is not served by the registries here): hands on to org.luaj:luaj-jse with LuaJava's value stack and return codes.
package org.keplerproject.luajava;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LoadState;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.compiler.LuaC;
import org.luaj.vm2.lib.Bit32Lib;
import org.luaj.vm2.lib.CoroutineLib;
import org.luaj.vm2.lib.PackageLib;
import org.luaj.vm2.lib.StringLib;
import org.luaj.vm2.lib.TableLib;
import org.luaj.vm2.lib.jse.JseBaseLib;
import org.luaj.vm2.lib.jse.JseIoLib;
import org.luaj.vm2.lib.jse.JseMathLib;
import org.luaj.vm2.lib.jse.JseOsLib;

public class LuaState {
  /** Lua 5.1's codes, as LuaJava returns them. */
  public static final int LUA_ERRRUN = 2;
  public static final int LUA_ERRSYNTAX = 3;
  public static final int LUA_ERRFILE = 6;

  private final Globals globals = new Globals();
  /** The value stack: index 1 is the bottom, -1 the top. */
  private final List<LuaValue> stack = new ArrayList<>();

  LuaState() {
    LoadState.install(globals);
    LuaC.install(globals);
  }

  /** luaL_openlibs: the standard libraries. */
  public void openLibs() {
    // Unlike Lua 5.1's luaL_openlibs, this loads no debug library and adds bit32.
    globals.load(new JseBaseLib());
    globals.load(new PackageLib());
    globals.load(new Bit32Lib());
    globals.load(new TableLib());
    globals.load(new StringLib());
    globals.load(new CoroutineLib());
    globals.load(new JseMathLib());
    globals.load(new JseIoLib());
    globals.load(new JseOsLib());
  }

  /** luaL_dostring: runs the chunk; 0 leaves its results on the stack, else the error message. */
  public int LdoString(String str) {
    try {
      return call(globals.load(str), LuaValue.NONE, -1);
    } catch (LuaError e) {
      stack.add(e.getMessageObject());
      return LUA_ERRSYNTAX;
    }
  }

  /** luaL_dofile: as LdoString for the file's contents. */
  public int LdoFile(String fileName) {
    LuaValue chunk;
    try (InputStream in = new FileInputStream(fileName)) {
      chunk = globals.load(in, "@" + fileName, "bt", globals);
    } catch (IOException e) {
      stack.add(LuaValue.valueOf("cannot open " + fileName));
      return LUA_ERRFILE;
    } catch (LuaError e) {
      stack.add(e.getMessageObject());
      return LUA_ERRSYNTAX;
    }
    return call(chunk, LuaValue.NONE, -1);
  }

  public void getGlobal(String name) {
    stack.add(globals.get(name));
  }

  public void pushString(String str) {
    stack.add(LuaValue.valueOf(str));
  }

  /**
   * lua_pcall: pops the function and its nArgs arguments, pushes nResults results (all when
   * negative) and returns 0, or pushes the error message and returns LUA_ERRRUN.
   */
  public int pcall(int nArgs, int nResults, int errFunc) {
    // errFunc is ignored; lua_pcall would run the handler at that index on error.
    List<LuaValue> top = stack.subList(stack.size() - nArgs - 1, stack.size());
    LuaValue function = top.get(0);
    Varargs args = LuaValue.varargsOf(top.subList(1, top.size()).toArray(new LuaValue[0]));
    top.clear();
    return call(function, args, nResults);
  }

  /** lua_tostring: the string or number at index, else null. */
  public String toString(int index) {
    LuaValue value = stack.get(index < 0 ? stack.size() + index : index - 1);
    return value.isstring() ? value.tojstring() : null;
  }

  /** lua_close: frees the state; it is not used afterwards. */
  public void close() {
    stack.clear();
  }

  public void pop(int n) {
    stack.subList(stack.size() - n, stack.size()).clear();
  }

  private int call(LuaValue function, Varargs args, int nResults) {
    try {
      Varargs results = function.invoke(args);
      for (int i = 1, n = nResults < 0 ? results.narg() : nResults; i <= n; i++) {
        stack.add(results.arg(i));
      }
      return 0;
    } catch (LuaError e) {
      stack.add(e.getMessageObject());
      return LUA_ERRRUN;
    }
  }
}
