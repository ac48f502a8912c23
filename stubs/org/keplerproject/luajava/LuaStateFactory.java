// Stand-in for LuaJava's org.keplerproject.luajava.LuaStateFactory (LuaJava is not served by the registries here); its states run on luaj-jse.
package org.keplerproject.luajava;

public final class LuaStateFactory {

  private LuaStateFactory() {
  }

  /** A new Lua state without libraries, as in LuaJava. */
  public static LuaState newLuaState() {
    return new LuaState();
  }
}
