package com.ralrotro.silent.lite;

/**
 * Base of the Java-written Kotlin lambdas: kotlin-stdlib's Lambda, so Kotlin code accepts them.
 */
public abstract class KotlinLambda<R> extends kotlin.jvm.internal.Lambda<R> {

    protected KotlinLambda(int arity) {
        super(arity);
    }
}
