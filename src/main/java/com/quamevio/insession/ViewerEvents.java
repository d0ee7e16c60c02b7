package com.quamevio.insession;

/**
 * Callbacks a viewer implements. Fields here are implicitly public static final, and methods are
 * implicitly public abstract, whether or not the modifiers are written.
 */
public interface ViewerEvents {
	static final String NOT_MASTER = "Not Master";
	
	void connect();

	void disconnect();

	void tick();

	void reset();
	
	void start2();
	
	public abstract void pause();

	public abstract void resume();

	public abstract void refresh();

	void flush();

	void setOptionC(boolean value);

	void setOptionB(boolean value);

	void setOptionD(boolean value);
	
	void setOptionJ(boolean value);

	void setOptionE(boolean value);
	
	void setSize(int value);

	void setMode(int value);
	
	void setLabel(String value);
	
	void setIndex(int value);
	
	void setOptionI(boolean value);

	void sendData(String description, byte[] data);
	
	void setServer(String server);
	
	void setAddress(String address);
	
	void setUser(String user);
	
	void setLevel(int level);
	
	void notifyWithText(int status, String message);
	
	void setConnected(boolean value);

}
