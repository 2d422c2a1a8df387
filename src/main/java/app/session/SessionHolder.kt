/*
 * Holds one session config and one transport. The private constructor leaves the DefaultSession
 * companion as the only instance.
 */
package app.session

import app.state.StateStore
import app.transport.Transport
import app.transport.TransportFactory

abstract class SessionHolder private constructor(private val session: SessionConfig, private val config: Transport) {
    private val state = StateStore()

    fun getSession() = session
    open fun getConfig() = config

    companion object DefaultSession : SessionHolder(SessionConfig(), TransportFactory.create())

}
