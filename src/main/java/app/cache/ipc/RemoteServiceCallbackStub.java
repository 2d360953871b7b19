/*
 * Decodes calls on the callback binder by transaction code. Codes 5, 7, 11 and 12 unpack their
 * arguments and forward them to the RemoteServiceCallback methods. The other handled codes read
 * their arguments, unbind the owner's primaryClient and log one informational line. Those branches
 * cast this to BundleCallback, so the concrete stub must be one. Unhandled codes, including 9,
 * return false.
 */
package app.cache.ipc;

import android.os.Bundle;
import android.os.Parcel;

import app.cache.BundleCallback;
import app.cache.SplitInstallManager;
import app.doh.DnsCrypto;

import java.util.List;

public abstract class RemoteServiceCallbackStub extends BaseStub implements RemoteServiceCallback {
	public RemoteServiceCallbackStub() {
		// BaseStub checks every incoming call against this descriptor.
		super(DnsCrypto.cryptString(""));
	}

	@Override
	public final boolean onTransact(int code, Parcel data) {
		switch (code) {
			case 2: {
				// Codes 2 to 4 share one layout, an int then a flagged bundle; only the int
				// reaches the log.
				int sessionId = data.readInt();
				Bundle result = ParcelUtils.readParcelable(data, Bundle.CREATOR);
				((BundleCallback) this).owner.primaryClient.unbind();
				// Level 4 is Log.INFO.
				SplitInstallManager.logger.logAtLevel(4, DnsCrypto.cryptString(""), new Object[]{sessionId});
				break;
			}
			case 3: {
				int downloadError = data.readInt();
				Bundle outBundle = ParcelUtils.readParcelable(data, Bundle.CREATOR);
				((BundleCallback) this).owner.primaryClient.unbind();
				SplitInstallManager.logger.logAtLevel(4, DnsCrypto.cryptString(""), new Object[]{downloadError});
				break;
			}
			case 4: {
				int linkErr = data.readInt();
				Bundle err = ParcelUtils.readParcelable(data, Bundle.CREATOR);
				((BundleCallback) this).owner.primaryClient.unbind();
				SplitInstallManager.logger.logAtLevel(4, DnsCrypto.cryptString(""), new Object[]{linkErr});
				break;
			}
			case 5: {
				// Reads a count and then the entries; a negative count yields a null list.
				List<Bundle> entries = data.createTypedArrayList(Bundle.CREATOR);
				onBatchReceived(entries);
				break;
			}
			case 6: {
				Bundle params = ParcelUtils.readParcelable(data, Bundle.CREATOR);
				Bundle metadata = ParcelUtils.readParcelable(data, Bundle.CREATOR);
				((BundleCallback) this).owner.primaryClient.unbind();
				// params must be present: a zero flag leaves it null and the first getString
				// throws NullPointerException.
				SplitInstallManager.logger.logAtLevel(4, DnsCrypto.cryptString(""), new Object[]{
						params.getString(DnsCrypto.cryptString("")),
						params.getString(DnsCrypto.cryptString("")),
						params.getInt(DnsCrypto.cryptString("")),
						params.getInt(DnsCrypto.cryptString(""))});
				break;
			}
			case 7: {
				Bundle callbackData = ParcelUtils.readParcelable(data, Bundle.CREATOR);
				onSessionReady(callbackData);
				break;
			}
			case 8: {
				Bundle info = ParcelUtils.readParcelable(data, Bundle.CREATOR);
				Bundle extras = ParcelUtils.readParcelable(data, Bundle.CREATOR);
				((BundleCallback) this).owner.primaryClient.unbind();
				// Same rule as code 6: a missing info bundle throws at getString.
				SplitInstallManager.logger.logAtLevel(4, DnsCrypto.cryptString(""), new Object[]{info.getString(DnsCrypto.cryptString("")), info.getInt(DnsCrypto.cryptString(""))});
				break;
			}
			case 10: {
				Bundle statusBundle = ParcelUtils.readParcelable(data, Bundle.CREATOR);
				Bundle message = ParcelUtils.readParcelable(data, Bundle.CREATOR);
				((BundleCallback) this).owner.primaryClient.unbind();
				// A missing status bundle throws NullPointerException at getInt.
				SplitInstallManager.logger.logAtLevel(4, DnsCrypto.cryptString(""), new Object[]{statusBundle.getInt(DnsCrypto.cryptString(""))});
				break;
			}
			case 11: {
				Bundle success = ParcelUtils.readParcelable(data, Bundle.CREATOR);
				Bundle errorCode = ParcelUtils.readParcelable(data, Bundle.CREATOR);
				// The names success and errorCode do not match the parameters they fill, which are
				// progressData and step.
				onProgressUpdated(success, errorCode);
				break;
			}
			case 12: {
				Bundle first = ParcelUtils.readParcelable(data, Bundle.CREATOR);
				Bundle second = ParcelUtils.readParcelable(data, Bundle.CREATOR);
				onSessionCompleted(first, second);
				break;
			}
			case 13: {
				Bundle b1 = ParcelUtils.readParcelable(data, Bundle.CREATOR);
				Bundle b2 = ParcelUtils.readParcelable(data, Bundle.CREATOR);
				((BundleCallback) this).owner.primaryClient.unbind();
				// Codes 13 to 15 log no values; their bundles are only read.
				SplitInstallManager.logger.logAtLevel(4, DnsCrypto.cryptString(""), new Object[0]);
				break;
			}
			case 14: {
				Bundle x = ParcelUtils.readParcelable(data, Bundle.CREATOR);
				Bundle y = ParcelUtils.readParcelable(data, Bundle.CREATOR);
				((BundleCallback) this).owner.primaryClient.unbind();
				SplitInstallManager.logger.logAtLevel(4, DnsCrypto.cryptString(""), new Object[0]);
				break;
			}
			case 15: {
				Bundle choice1 = ParcelUtils.readParcelable(data, Bundle.CREATOR);
				((BundleCallback) this).owner.primaryClient.unbind();
				SplitInstallManager.logger.logAtLevel(4, DnsCrypto.cryptString(""), new Object[0]);
				break;
			}
			default: {
				// BaseStub returns this false, so the transaction is reported as not handled.
				return false;
			}
		}
		return true;
	}
}
