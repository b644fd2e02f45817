package com.dravivia.sdk.network

/**
 * Marks an [ApiService] call that needs the user's `Authorization: Bearer` token ([AuthInterceptor]).
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class AUTHHEADER
