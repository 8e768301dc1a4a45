package com.draririx.basic.repository

/** Injection-only type (a constructor parameter of QddBlockingClient_Factory). */
interface BlockingRepository
