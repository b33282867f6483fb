package com.welvovel.base.bean

/** A server answer whose code is not 1: the code and the server's message. */
class ApiException(val code: Int, message: String) : Exception(message)
