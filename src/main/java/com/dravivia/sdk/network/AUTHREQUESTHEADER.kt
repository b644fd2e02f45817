package com.dravivia.sdk.network

/**
 * Marks an [ApiService] token call that authenticates the client with `Authorization: Basic`
 * ([AuthRequestInterceptor]).
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class AUTHREQUESTHEADER
