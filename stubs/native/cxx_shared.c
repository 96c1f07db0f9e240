/* Stand-in for the native "c++_shared" runtime that EngineFilter loads before alita-engine; the
 * engine stand-in (alita_engine.c) is plain C and needs nothing from it. */
