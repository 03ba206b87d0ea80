/*
 * Each getter returns a boxed value so that null can mean unknown, and callers must check before
 * unboxing. All are Boolean except X, a String, and R and i, which are Integers.
 */
package com.raltatia.sdk.common.measurements.base;

/**
 * The network's capability and transport flags as the SDK's measurements read them (NetworkStatus);
 * each answer is null when unknown.
 */
public interface h_2 {
    Boolean b();
    Boolean M();
    Boolean O();
    Boolean a0();
    Boolean p();
    Boolean A();
    Boolean d();
    Boolean e0();
    Boolean B();
    Boolean r();
    Boolean D();
    Boolean H();
    Boolean Y();
    String X();
    Boolean J();
    Boolean j();
    Boolean u();
    Integer R();
    Integer i();
    Boolean C();
    Boolean Q();
    Boolean s();
    Boolean f0();
    Boolean I();
    Boolean b0();
    Boolean c0();
    Boolean o();
    Boolean K();
    Boolean U();
    Boolean w();
    Boolean v();
    Boolean c();
    Boolean h();
    Boolean l();
}
