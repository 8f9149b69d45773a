/*
 * Defines a binder interface the download service uses to push five task events to clients, each
 * carrying an optional DownloadInfo. On the receiving side, the stub checks the interface token,
 * reads a presence flag and then the parcel, calls the matching method and writes a success reply.
 * The Proxy does the reverse, writing token, flag and parcel, running a blocking transact, and
 * rethrowing any exception found in the reply. asInterface returns the local object when caller
 * and callee share a process, and a Proxy otherwise. The transaction codes and the parcel layout
 * must match on both ends.
 */
package com.rennotix.zennorio.download;

/**
* Callback through which the download service reports task events to its clients.
*/
public interface IDownloadCallback extends android.os.IInterface
{
/** Local-side IPC implementation stub class. */
public static abstract class DownloadCallbackStub extends android.os.Binder implements IDownloadCallback
{
/**
 * The Proxy writes this string as its token and onTransact enforces it, so both ends must use the
 * identical value.
 */
private static final String DESCRIPTOR = "com.rennotix.zennorio.download.IDownloadCallback";
/** Construct the stub at attach it to the interface. */
public DownloadCallbackStub()
{
// Attaching lets queryLocalInterface find this object in-process, so calls skip parceling.
this.attachInterface(this, DESCRIPTOR);
}
/**
 * Cast an IBinder object into an com.rennotix.zennorio.download.IDownloadCallback interface,
 * generating a proxy if needed.
 */
public static IDownloadCallback asInterface(android.os.IBinder obj)
{
// A null binder gives a null interface.
if ((obj==null)) {
return null;
}
android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
if (((iin!=null)&&(iin instanceof IDownloadCallback))) {
return ((IDownloadCallback)iin);
}
// A binder from another process is wrapped in a new Proxy on each call.
return new IDownloadCallback.DownloadCallbackStub.Proxy(obj);
}
@Override public android.os.IBinder asBinder()
{
return this;
}
public static IDownloadCallback getDefaultImpl() {
// Fallback the Proxy uses when transact returns false; null unless something assigns it.
return IDownloadCallback.DownloadCallbackStub.Proxy.sDefaultImpl;
}
@Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
{
String descriptor = DESCRIPTOR;
switch (code)
{
// Answers with the descriptor so a caller can check which interface this binder implements.
case INTERFACE_TRANSACTION:
{
reply.writeString(descriptor);
return true;
}
case TRANSACTION_onStart:
{
// enforceInterface throws SecurityException when the token written by the Proxy differs from the
// descriptor.
data.enforceInterface(descriptor);
DownloadInfo _arg0;
// Flag 1 means a DownloadInfo parcel follows, flag 0 means null, matching what the Proxy writes.
if ((0!=data.readInt())) {
_arg0 = DownloadInfo.CREATOR.createFromParcel(data);
}
else {
_arg0 = null;
}
this.onStart(_arg0);
reply.writeNoException();
return true;
}
case TRANSACTION_onProgress:
{
data.enforceInterface(descriptor);
DownloadInfo _arg0;
if ((0!=data.readInt())) {
_arg0 = DownloadInfo.CREATOR.createFromParcel(data);
}
else {
_arg0 = null;
}
this.onProgress(_arg0);
reply.writeNoException();
return true;
}
case TRANSACTION_onError:
{
data.enforceInterface(descriptor);
DownloadInfo _arg0;
if ((0!=data.readInt())) {
_arg0 = DownloadInfo.CREATOR.createFromParcel(data);
}
else {
_arg0 = null;
}
this.onError(_arg0);
reply.writeNoException();
return true;
}
case TRANSACTION_onFinish:
{
data.enforceInterface(descriptor);
DownloadInfo _arg0;
if ((0!=data.readInt())) {
_arg0 = DownloadInfo.CREATOR.createFromParcel(data);
}
else {
_arg0 = null;
}
this.onFinish(_arg0);
reply.writeNoException();
return true;
}
case TRANSACTION_onRemove:
{
data.enforceInterface(descriptor);
DownloadInfo _arg0;
if ((0!=data.readInt())) {
_arg0 = DownloadInfo.CREATOR.createFromParcel(data);
}
else {
_arg0 = null;
}
this.onRemove(_arg0);
reply.writeNoException();
return true;
}
default:
{
// Unknown codes fall back to Binder's default handling.
return super.onTransact(code, data, reply, flags);
}
}
}
public static class Proxy implements IDownloadCallback
{
public android.os.IBinder mRemote;
public Proxy(android.os.IBinder remote)
{
mRemote = remote;
}
@Override public android.os.IBinder asBinder()
{
return mRemote;
}
@Override public void onStart(DownloadInfo status) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
// Writes flag 1 followed by the parcel, or flag 0 for null, as onTransact expects.
if ((status!=null)) {
_data.writeInt(1);
status.writeToParcel(_data, 0);
}
else {
_data.writeInt(0);
}
// Flags 0 makes this a two-way call that blocks until the reply arrives.
boolean _status = mRemote.transact(DownloadCallbackStub.TRANSACTION_onStart, _data, _reply, 0);
// If the remote side did not handle the code, the call goes to sDefaultImpl when one is set.
if (!_status && getDefaultImpl() != null) {
getDefaultImpl().onStart(status);
return;
}
// Rethrows any exception the remote side recorded in the reply.
_reply.readException();
}
finally {
// Both parcels go back to the pool in finally, even when transact throws.
_reply.recycle();
_data.recycle();
}
}
@Override public void onProgress(DownloadInfo status) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
if ((status!=null)) {
_data.writeInt(1);
status.writeToParcel(_data, 0);
}
else {
_data.writeInt(0);
}
boolean _status = mRemote.transact(DownloadCallbackStub.TRANSACTION_onProgress, _data, _reply, 0);
if (!_status && getDefaultImpl() != null) {
getDefaultImpl().onProgress(status);
return;
}
_reply.readException();
}
finally {
_reply.recycle();
_data.recycle();
}
}
@Override public void onError(DownloadInfo status) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
if ((status!=null)) {
_data.writeInt(1);
status.writeToParcel(_data, 0);
}
else {
_data.writeInt(0);
}
boolean _status = mRemote.transact(DownloadCallbackStub.TRANSACTION_onError, _data, _reply, 0);
if (!_status && getDefaultImpl() != null) {
getDefaultImpl().onError(status);
return;
}
_reply.readException();
}
finally {
_reply.recycle();
_data.recycle();
}
}
@Override public void onFinish(DownloadInfo status) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
if ((status!=null)) {
_data.writeInt(1);
status.writeToParcel(_data, 0);
}
else {
_data.writeInt(0);
}
boolean _status = mRemote.transact(DownloadCallbackStub.TRANSACTION_onFinish, _data, _reply, 0);
if (!_status && getDefaultImpl() != null) {
getDefaultImpl().onFinish(status);
return;
}
_reply.readException();
}
finally {
_reply.recycle();
_data.recycle();
}
}
@Override public void onRemove(DownloadInfo status) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
if ((status!=null)) {
_data.writeInt(1);
status.writeToParcel(_data, 0);
}
else {
_data.writeInt(0);
}
boolean _status = mRemote.transact(DownloadCallbackStub.TRANSACTION_onRemove, _data, _reply, 0);
if (!_status && getDefaultImpl() != null) {
getDefaultImpl().onRemove(status);
return;
}
_reply.readException();
}
finally {
_reply.recycle();
_data.recycle();
}
}
/**
 * Shared fallback for all Proxy instances; stays null until assigned.
 */
public static IDownloadCallback sDefaultImpl;
}
/**
 * Codes are FIRST_CALL_TRANSACTION plus 0 to 4, and stub and proxy both rely on this order, so
 * reordering breaks peers built with the old order.
 */
static final int TRANSACTION_onStart = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
static final int TRANSACTION_onProgress = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
static final int TRANSACTION_onError = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
static final int TRANSACTION_onFinish = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
static final int TRANSACTION_onRemove = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
}
public void onStart(DownloadInfo status) throws android.os.RemoteException;
public void onProgress(DownloadInfo status) throws android.os.RemoteException;
public void onError(DownloadInfo status) throws android.os.RemoteException;
public void onFinish(DownloadInfo status) throws android.os.RemoteException;
public void onRemove(DownloadInfo status) throws android.os.RemoteException;
}
