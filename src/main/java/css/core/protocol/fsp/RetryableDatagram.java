package css.core.protocol.fsp;

/**
 * A datagram that keeps count of its send attempts.
 */
class RetryableDatagram extends Datagram {

    public int m_nTryCount = 0;

}
