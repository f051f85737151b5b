// Stand-in for the IronSource error.
package com.ironsource.c.d;

public class b {
}
