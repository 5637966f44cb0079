package app.imageformat;

import com.facebook.common.internal.ByteStreams;
import com.facebook.common.internal.Preconditions;
import com.facebook.common.internal.Throwables;
import com.facebook.imageformat.DefaultImageFormatChecker;
import com.facebook.imageformat.ImageFormat;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Reads the leading bytes of a stream once and asks the default checker first, then any extra
 * checkers, for the image format.
 */
public class ImageFormatDetector {
	/**
	 * Created lazily under the class lock in getInstance.
	 */
	private static ImageFormatDetector instance; // singleton

	private final ImageFormat.FormatChecker mDefaultChecker = new DefaultImageFormatChecker();

	/** Extra checkers tried after the default one, if any. */
	private List<ImageFormat.FormatChecker> mCheckers;

	/**
	 * Largest header size any checker asks for; sized once in the constructor, so checkers added
	 * later would not enlarge it.
	 */
	private int mHeaderSize;

	private ImageFormatDetector(){
		this.initHeaderSize();
	}

	/**
	 * Gets the image format of the encoded image given by the InputStream.
	 *
	 * <p> The mark will be set on the supplied InputStream but will be returned in the same state.
	 *
	 * @param inputStream the InputStream
	 * @return the image format of the encoded image
	 * @throws IOException if any IO exception
	 */
	public static ImageFormat getFormat(final InputStream inputStream) throws IOException {
		// Goes through the shared singleton, so every caller uses the same checker list.
		return getInstance().detectFormat(inputStream);
	}

	/**
	 * Gets the image format of the encoded image given by the InputStream - propagates IOException
	 * as RuntimeException.
	 * <p> The mark will be set on the supplied InputStream but will be returned in the same state.
	 *
	 * @param inputStream the InputStream
	 * @return the image format of the encoded image
	 */
	public static ImageFormat getFormatUnchecked(final InputStream inputStream) {
		try {
			return getFormat(inputStream);
		} catch (final IOException ioe) {
			// Rethrows the IOException unchecked, so callers need no throws clause.
			throw Throwables.propagate(ioe);
		}
	}

	/**
	 * Synchronized so two first callers cannot create two instances.
	 */
	public static synchronized ImageFormatDetector getInstance() {
		if (instance == null) {
			instance = new ImageFormatDetector();
		}
		return instance;
	}

	/**
	 * Reads up to {@code desiredCount} bytes from the supplied {@link InputStream} without exceeding
	 * {@code byteBuffer.length}. Does <b>not</b> close the supplied {@link InputStream}.
	 *
	 * @param desiredCount the desired number of bytes to read
	 * @param byteBuffer the byte buffer used to buffer the read bytes
	 * @param inputStream the input stream to read from
	 * @return the number of bytes actually read
	 * @throws IOException If an I/O error has occurred
	 */
	private static int readHeader(int desiredCount, InputStream inputStream, byte[] byteBuffer) throws IOException {
		Preconditions.checkNotNull(inputStream);
		Preconditions.checkNotNull(byteBuffer);

		// The buffer must hold at least desiredCount bytes, or the read below could overrun it.
		Preconditions.checkArgument(byteBuffer.length >= desiredCount);

		// Memorize this stream's beginning so we can return to it.
		if (inputStream.markSupported()) {
			try {
				// The read limit equals the bytes read, so reset stays valid afterwards.
				inputStream.mark(desiredCount);
				return ByteStreams.read(inputStream, byteBuffer, 0, desiredCount);
			} finally {
				// Runs even when the read throws, so the caller gets the stream back at its start.
				inputStream.reset();
			}
		} else {
			// Without mark support the header bytes are consumed and the stream cannot be rewound.
			return ByteStreams.read(inputStream, byteBuffer, 0, desiredCount);
		}
	}

	private void initHeaderSize(){
		// Takes the maximum over all checkers, e.g. default 20 and an extra 32 gives 32.
		mHeaderSize = mDefaultChecker.getHeaderSize();
		if (mCheckers != null) {
			for (final ImageFormat.FormatChecker checker : mCheckers) {
				mHeaderSize = Math.max(mHeaderSize, checker.getHeaderSize());
			}
		}
	}

	/**
	 * Provide details about whether the InputStream provided represents a specific encoded image
	 * format.
	 *
	 * <p> The mark will be set on the supplied InputStream but will be returned in the same state.
	 *
	 * @param inputStream the InputStream
	 * @return the image format of the encoded image
	 * @throws IOException if any IO exception
	 */
	public ImageFormat detectFormat(final InputStream inputStream) throws IOException {
		Preconditions.checkNotNull(inputStream);
		// Allocated per call, so concurrent detections never share a buffer.
		final byte[] imageHeaderBytes = new byte[mHeaderSize];
		// May be fewer than mHeaderSize for a short stream; checkers get the real count.
		final int headerSize = readHeader(mHeaderSize, inputStream, imageHeaderBytes);

		final ImageFormat mainFormat = mDefaultChecker.determineFormat(imageHeaderBytes, headerSize);
		// Null and UNKNOWN both count as no match, so the extra checkers get a turn.
		if (mainFormat == null || mainFormat == ImageFormat.UNKNOWN) {
			if (mCheckers != null) {
				for (final ImageFormat.FormatChecker checker : mCheckers) {
					final ImageFormat format = checker.determineFormat(imageHeaderBytes, headerSize);
					if (format != null && format != ImageFormat.UNKNOWN) {
						return format;
					}
				}
			}
		} else {
			return mainFormat;
		}
		// Reached when no checker recognised the header, never null.
		return ImageFormat.UNKNOWN;
	}
}
