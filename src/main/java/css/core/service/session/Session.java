package css.core.service.session;

import java.util.Set;

/**
 * 
 * This interface takes care of the communication lifecycle with device.
 * The AbstractSession class it's basic implementation.
 * 
 */
public interface Session {


    /**
     * Start update device and start processing commands with passed listener,
     * that will cycle-call your implementation of
     * {@link UpdateListener#updatePerformed(RealTimeDataObject)} which will notify you about all changes on device.
     * This method also does preparation of the communication with device (usually creates the connection).
     * 
     * @param listener to be used for updates
     * @throws SessionException if {@link AbstractSession#startTwoWayCommunication(UpdateListener, Set, Task)} does
     */
    default void startTwoWayCommunication(final UpdateListener listener) throws SessionException {
        this.startTwoWayCommunication(listener, null, null);
    }

    /**
     * Stop update from devices and stop processing.
     * Terminates communication with device by sending {@link Message}
     * which derives from {@link css.core.protocol.fsp.message.FspExitMonitoringRequest}
     */
    default void terminateTwoWayCommunication() {
        this.terminateTwoWayCommunication(null);
    }


    /**
     * Start communication with device, using the connection to load and parse a definitions (enums) for session operations.
     * This method sends a default subscription message to start receive update messages from device.
     * The information that comes from device might not be full, the field below represents
     * the subscription message object. Define set of operations when needed.
     *
     * Example:
     *
     * <pre>
     *
     * {@code
     * 
     * //fill-in code is the set of operations that need to be sent
     * startTwoWayCommunication(listener, new HashSet<Operation>{SUBSCRIPTION_MESSAGE}, null);  
     * </pre>
     * 
     * Same example in one line
     * 
     * <pre>
     * 
     * {@code
     * //fill-in code is the set of operations that need to be sent
     * startTwoWayCommunication(listener, new HashSet<Operation>(Arrays.asList(SUBSCRIPTION_MESSAGE)), null);  
     * 
     * &#64;code
     * </pre>
     * 
     *
     * @param listener to be used for updates
     * @param operations set of operations that need to be sent. Only implementations of {@code Operation} are allowed.
     * @param subscriptionTask ifNULL then subscription will be made by default task; if available will be used NOT default task. 
     * @throws SessionException if {@code listener} is {@code null}
     */
    void startTwoWayCommunication(final UpdateListener listener, final Set<Operation> operations, Task subscriptionTask) throws SessionException;

    /**
     * Stop update from devices and stop processing.
     * Terminates communication with device by executing the task given for sending
     * which should be {@link css.core.protocol.fsp.message.FspExitMonitoringRequest}
     * @param exitMonitoringTask if NULL then exit monitoring will be made by default task; if available will be used NOT default task.
     */
    void terminateTwoWayCommunication(Task exitMonitoringTask);

    /**
     * Sends task to the device, task doesn't specify priority will be inserted into the end of execution queue
     * @param task to be sent
     */
    void send(final Task task);


}
