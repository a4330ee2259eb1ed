/*
 * Builds one composite notifier when the class loads and exposes it as the shared instance; adding
 * the same notifier twice makes it run twice, and removal takes out only the first matching entry.
 */
package com.peldelia.workflow.engine.definition.listener.deployee;

class ProcessChangeNotifierHolder {
	public static ProcessChangeNotifierHolder INSTANC = new ProcessChangeNotifierHolder();
	private ProcessChangeNotifier notifier;

	private ProcessChangeNotifierHolder() {
		notifier = new ProcessChangeNotifier();
	}

	public IProcessChangeNotifier getProcessChangNotifier() {
		return notifier;
	}
	public void addProcessChangNotifier(IProcessChangeNotifier notifier) {
		this.notifier.getNotifyList().add(notifier);
	}
	public void removeProcessChangNotifier(IProcessChangeNotifier notifier) {
		this.notifier.getNotifyList().remove(notifier);
	}
	public void clearNotifierList(){
		this.notifier.getNotifyList().clear();
	}

}
