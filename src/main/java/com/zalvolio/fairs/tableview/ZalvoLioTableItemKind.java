package com.zalvolio.fairs.tableview;

/**
 * Row kinds handled by ZalvoLioTableItemInflater. Loading and Failed render the same loading row.
 */
public enum ZalvoLioTableItemKind {
	
	DataItem,
	Header,
	Loading,
	Failed,
	Update,
	Info,
	InfoPage
	
}
