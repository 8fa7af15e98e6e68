package com.elrivia.android;

public interface TransactionInterface {
	public enum TransactionState {
		//IAB
		Purchasing(0), //Transaction is being processed
		Purchased(1), //Transaction succeeded
		Failed(2), //Transaction failed
		Restored(3), //Purchase has been restored
		
		//SunTech
		WaitVerifying(4),//等待驗證付款狀態
		;

		private int state = 0;

		private TransactionState(int stateNum) {
			this.state = stateNum;
		}

		public int getStateNum() {
			return this.state;
		}
	}

	public int getBuyState();

	public String getReceipt();

	public String getTransactionId();
}
