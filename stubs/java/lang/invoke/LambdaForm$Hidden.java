package java.lang.invoke;

/**
 * Stand-in, for compiling only, of the JDK-internal marker annotation that retrolambda copied onto
 * the generated lambda classes (HomePageFragment$$Lambda$1). The JDK's own is not public; this one
 * has class retention, so nothing loads it at run time.
 */
public @interface LambdaForm$Hidden {
}
