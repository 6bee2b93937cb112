// Stand-in for Particle's web service callback.
package com.particle.base.data

interface WebServiceCallback<T> {
    fun success(output: T)
    fun failure(errMsg: WebServiceError)
}

class WebServiceError(val message: String, val code: Int)

class WebOutput(val uuid: String)
