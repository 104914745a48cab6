/*
 * One named step of a trajectory. It holds first/last flags, an optional parent name, optional
 * scalar measures, and nested values such as time, frame, distance, velocity, orientation,
 * displacement and theta. The setters for nested values rename each one to its field name, so
 * nested names match the labels used here. get answers exact names directly and routes prefixed
 * names with a dot to the nested value. getLabels lists only what is set, and duplicate builds a
 * new step that shares the same nested objects.
 */
package com.quatetec.microbeJ.value;

import com.quatetec.resultJ.value.AbstractValue;
import com.quatetec.resultJ.value.ColorValue;
import com.quatetec.resultJ.value.PositionValue;
import com.quatetec.resultJ.value.TimePositionValue;
import com.quatetec.resultJ.value.Value;

import java.util.ArrayList;

public class TrajectoryValue extends AbstractValue {

	/**
	 * Stays null unless setParentName receives a non-empty string; when present it prefixes the
	 * full name and adds two labels.
	 */
	public String parent;
	public TimePositionValue time;
	public PositionValue frame;
	public TimeDistanceValue distance;
	public TimeDistanceValue velocity;
	public TimeDistanceValue orientation;	
	public ColorValue displacement;
	public boolean isFirst;
	public boolean isLast;
	/**
	 * The scalar measures are boxed so that null means unset; getLabels and duplicate rely on
	 * this.
	 */
	public Double acceleration;
	public Double curvature;
	public Double direction;
	public Value theta;
	public Double angle;

	public TrajectoryValue(String name) {
		super(name);
	}
	
	/**
	 * The no-argument get() result cast to String. It serves as the step's name in get,
	 * getFullName and duplicate.
	 */
	public String getValue() {
		return (String)get();
	}
	
	public String getFullName() {
		// With parent "a" and value "b" this gives "a.b"; with a null or empty parent it gives
		// just "b".
		return parent != null && !parent.isEmpty() ? parent+"."+getValue() : getValue();
	}
	
	@Override
	public Object get(String property) {
		// Exact names are checked before prefixed ones. A prefixed name is only tried when its
		// nested value is non-null; otherwise the lookup falls through to the superclass.
		if ("name".equals(property)) {
			return getValue();
		} else if ("first".equals(property)) {
			return isFirst;
		} else if ("last".equals(property)) {
			return isLast;
		} else if ("parent".equals(property)) {
			return parent;
		} else if ("fullname".equals(property)) {
			return getFullName();
		} else if ("acceleration".equals(property)) {
			return acceleration;
		} else if ("angle".equals(property)) {
			return angle;
		} else if ("curvature".equals(property)) {
			return curvature;
		} else if ("direction".equals(property)) {
			return direction;
		} else if (theta != null && property.startsWith("theta")) {
			if (property.contains(".")) {
				return theta.get(property.substring(property.indexOf(".")+1));
			}
			return theta;
		} else if (distance != null && property.startsWith("distance")) {
			if (property.contains(".")) {
				return distance.get(property.substring(property.indexOf(".")+1));
			}
			return distance;
		} else if (velocity != null && property.startsWith("velocity")) {
			if (property.contains(".")) {
				return velocity.get(property.substring(property.indexOf(".")+1));
			}
			return velocity;
		} else if (orientation != null && property.startsWith("orientation")) {
			if (property.contains(".")) {
				return orientation.get(property.substring(property.indexOf(".")+1));
			}
			return orientation;
		} else if (displacement != null && property.startsWith("displacement")) {
			if (property.contains(".")) {
				return displacement.get(property.substring(property.indexOf(".")+1));
			}
			return displacement;			
		} else if (time != null && property.startsWith("time")) {
			if (property.contains(".")) {
				return time.get(property.substring(property.indexOf(".")+1));
			}
			return time;
		} else if (frame != null && property.startsWith("frame")) {
			if (property.contains(".")) {
				return frame.get(property.substring(property.indexOf(".")+1));
			}
			return frame;
		}
		// Reached for unknown names and for nested names whose value is null.
		return super.get(property);
	}

	public void setTime(TimePositionValue time) {
		this.time = time;
		// Passing null clears the field without renaming anything; the same pattern holds for each
		// nested setter below.
		if (this.time != null) {
			this.time.setName("time");
		}
	}
	
	public void setFrame(PositionValue frame) {
		this.frame = frame;
		if (this.frame != null) {
			this.frame.setName("frame");
		}		
	}	
	
	public void setDistance(TimeDistanceValue distance) {
		this.distance = distance;
		if (this.distance != null) {
			this.distance.setName("distance");
		}		
	}

	public void setVelocity(TimeDistanceValue velocity) {
		this.velocity = velocity;
		if (this.velocity != null) {
			this.velocity.setName("velocity");
		}		
	}

	public void setOrientation(TimeDistanceValue orientation) {
		this.orientation = orientation;
		if (this.orientation != null) {
			this.orientation.setName("orientation");
		}		
	}
	
	public void setDisplacement(ColorValue displacement) {
		this.displacement = displacement;
		if (this.displacement != null) {
			this.displacement.setName("displacement");
		}		
	}
		
	public void setAcceleration(double acceleration) {
		this.acceleration = acceleration;
	}
	
	public void setAngle(double angle) {
		this.angle = angle;
	}
	
	public void setCurvature(double curvature) {
		this.curvature = curvature;
	}
	
	public void setDirection(double direction) {
		this.direction = direction;
	}
	
	public void setTheta(Value theta) {
		this.theta = theta;
		if (this.theta != null) {
			this.theta.setName("theta");
		}		
	}	

	public void setFirst(boolean first) {
		isFirst = first;
	}

	public void setLast(boolean isLast) {
		this.isLast = isLast;
	}

	public void setParentName(String parent) {
		// A null or empty argument is ignored, so an existing parent cannot be cleared through
		// this method.
		if (parent != null && !parent.isEmpty()) {
			this.parent = parent;
		}
	}	
	
	@Override
	public String[] getLabels() {
		ArrayList<String> list = new ArrayList<>();
		list.add("name");
		list.add("first");
		list.add("last");
		if (parent != null) {
			list.add("parent");
			list.add("fullname");
		}
		if (acceleration != null) {
			list.add("acceleration");
		}
		if (angle != null) {
			list.add("angle");
		}
		if (curvature != null) {
			list.add("curvature");
		}
		if (direction != null) {
			list.add("direction");
		}		
		if (distance != null) {
			list.add("distance");
		}
		if (velocity != null) {
			list.add("velocity");
		}
		if (theta != null) {
			list.add("theta");
		}
		if (orientation != null) {
			list.add("orientation");
		}
		if (time != null) {
			list.add("time");
		}
		if (frame != null) {
			list.add("frame");
		}
		if (displacement != null) {
			list.add("displacement");
		}
		return (String[])list.toArray(new String[0]);
	}
	
	public TrajectoryValue duplicate() {
		// Nested values are passed by reference, so the copy shares them with this step, and the
		// setters rename them to the names they already carry.
		TrajectoryValue trajectory = new TrajectoryValue(getValue());
		trajectory.setFirst(isFirst);
		trajectory.setLast(isLast);
		trajectory.setDistance(distance);
		trajectory.setVelocity(velocity);
		trajectory.setOrientation(orientation);
		trajectory.setFrame(frame);
		trajectory.setTime(time);
		trajectory.setDisplacement(displacement);
		// Because setParentName ignores null, a step without a parent produces a copy without one.
		trajectory.setParentName(parent);
		// The scalar setters take primitive doubles, so an unset (null) field must be skipped to
		// avoid unboxing null.
		if (acceleration != null) {
			trajectory.setAcceleration(acceleration);
		}
		if (angle != null) {
			trajectory.setAngle(angle);
		}
		if (curvature != null) {
			trajectory.setCurvature(curvature);
		}
		if (direction != null) {
			trajectory.setDirection(direction);
		}
		trajectory.setTheta(theta);
		return trajectory;
	}


}
