package utilities;

/**
 * The kinds of handle: a state's handles, to which transitions connect, and a transition's ends.
 */
public enum HandleType {
	STATE_HANDLE,
	TRANSITION_HANDLE
}
