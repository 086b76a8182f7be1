package css.core.service.session;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * 
 * This class is designed to allow joining some tasks into a chain of tasks.
 * The callback behavior defined in sub-tasks will not be invalidated, 
 * then both types of callback actions are merged and performed together.
 *
 */
public abstract class DuplexTask implements Task {

	/**
	 * The base Task is an initial task to execute
	 */
	private Task baseTask;
	/**
	 * The next task are executed when the base task callback is completed
	 */
	private Task nextTask;
	
	public Task getBaseTask() {
		return baseTask;
	}

	public Task getNextTask() {
		return nextTask;
	}

	public DuplexTask(Task baseTask) {
		this.baseTask = baseTask;
	}
	
	public DuplexTask(Task baseTask, Task nextTask) {
		this.baseTask = baseTask;
		this.nextTask = nextTask;
	}
	
	@Override
	public int getProtocolKey() {
		return this.getBaseTask().getProtocolKey();
	}
	
	@Override
	public List<Command<?>> getCommands() {
		return this.getBaseTask().getCommands();
	}

	/**
	 * Create chain of tasks by merging callback actions.
	 * 
	 * @param tasks list of tasks to create chain flow
	 * @param session is the current session
	 * @return a task which is designed to allow joining some tasks into a chain of tasks.
	 */
    public static Task createTasksChain(List<Task> tasks, Session session) {
        //Disallow push null tasks
        final List<Task> newList = tasks.stream().filter(Objects::nonNull).collect(Collectors.toList());
        final int listSize = newList.size();
        if (listSize == 0) {
            throw new IllegalArgumentException("All Tasks are null");
        } 
        if (listSize > 1) {
            Task tempFirst = newList.remove(listSize - 1); //Deep first duplex chain
            Collections.reverse(newList);
            DuplexTask result = null;
            for (Task task : newList) {
                result = new DuplexTask(task, tempFirst) {
                    @Override
                    public CallbackAction getCallbackAction() {
                        return (code, cmds) -> {
                            //First call own logic
                            final CallbackAction action = this.getBaseTask().getCallbackAction();
                            if (action != null) {
                                action.actionPerformed(code, cmds);
                            }
                            //Then call next in chain
                            session.send(this.getNextTask());
                        };
                    }
                };
                tempFirst = result;
            }
            return result;
        } else {
            return newList.get(0);
        }
    }
    
}
