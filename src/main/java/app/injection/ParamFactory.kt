/*
 * Function type from parameter P to result R, with a name of its own.
 */
package app.injection

interface ParamFactory<P, R> : (P) -> R
