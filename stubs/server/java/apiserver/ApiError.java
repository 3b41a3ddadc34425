// Part of the API replacement server, written from the app's calls.
package apiserver;

/** An action's failure: answered as {"isError":"1","errorMsg":message,"data":""}. */
public class ApiError extends Exception {

	public ApiError(String msg) {
		super(msg);
	}
}
