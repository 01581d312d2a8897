/*
 * Same function shape as ParamFactory, from P to R, declared as a separate type.
 */
package app.injection

interface ParamSingleFactory<P, R> : (P) -> R
